/*
 * Edits a spoiler's name and keyword list; the presenter owns the state, and this activity only
 * relays input and renders what it is told. The spoiler to edit arrives as a parcelable extra.
 * Name and keyword text are trimmed and forwarded as the user types. The add button and the Done
 * key add a keyword, and removals come back from the adapter through onKeywordRemoved. The
 * presenter drives the screen through showKeywords, setTitleRes, setSaveEnabled, setAddEnabled and
 * finishEditing, and back navigation asks before discarding when the presenter reports it can
 * save.
 */
package com.obviza.spoilers.ui.features.keywords

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.obviza.spoilers.R
import com.obviza.spoilers.data.local.Spoiler
import com.obviza.spoilers.di.ActivityComponent
import com.obviza.spoilers.ui.base.BaseActivity

import javax.inject.Inject

class KeywordsActivity : BaseActivity(), KeywordsAdapter.OnKeywordRemovedListener, KeywordsView {

    companion object {
        /**
         * Passing null puts a null extra, and onCreate then leaves the presenter's blocker
         * untouched.
         */
        fun createIntent(context : Context, spoiler: Spoiler?) : Intent {
            val intent = Intent(context, KeywordsActivity::class.java)
            intent.putExtra("spoiler", spoiler)
            return intent
        }
    }

    @Inject
    lateinit var presenter: KeywordsPresenter

    private lateinit var adapter: KeywordsAdapter
    private val keywordsToolbar: Toolbar get() = findViewById(R.id.keywordsToolbar)
    private val keywordsName: EditText get() = findViewById(R.id.keywordsName)
    private val keywordsKeywordEdit: EditText get() = findViewById(R.id.keywordsKeywordEdit)
    private val keywordsAddKeyword: View get() = findViewById(R.id.keywordsAddKeyword)
    private val keywordsRecyclerView: RecyclerView get() = findViewById(R.id.keywordsRecyclerView)
    private val keywordsEmpty: View get() = findViewById(R.id.keywordsEmpty)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keywords)

        val spoiler = intent.getParcelableExtra<Spoiler>("spoiler")
        if (spoiler != null) {
            // Only fills an empty blocker, so a blocker the presenter already holds is not
            // replaced by the intent's copy.
            if(presenter.blocker == null) {
                presenter.blocker = spoiler
            }
        }

        keywordsToolbar.inflateMenu(R.menu.keywords)
        // Always returns true, so every menu click counts as handled, though only Save does
        // anything.
        keywordsToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) {
                presenter.save()
            }
            true
        }
        keywordsToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        keywordsToolbar.setNavigationOnClickListener { onBackPressed() }
        keywordsName.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every keystroke and also when setKeywordName sets the text, so the
                // presenter always holds the trimmed name.
                presenter.setName(s.toString().trim())
            }
        })

        keywordsKeywordEdit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The presenter decides from the trimmed text whether adding is allowed; typing
                // only spaces sends an empty string.
                presenter.updateAddButton(s.toString().trim())
            }
        })

        keywordsAddKeyword.setOnClickListener {
            // The text is read before clearing. Clearing fires the watcher with an empty string,
            // so updateAddButton("") runs before addKeyword receives the keyword.
            val keywordText = keywordsKeywordEdit.text.toString().trim()
            keywordsKeywordEdit.setText(null)
            presenter.addKeyword(keywordText)
        }

        setupRecyclerView()

        keywordsKeywordEdit.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done only adds while the add button is enabled, so it obeys the same rule as a
                // tap; returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && keywordsAddKeyword.isEnabled) {
                    keywordsAddKeyword.callOnClick()
                    return true
                }
                return false
            }
        })

        presenter.attachView(this);
    }

    private fun setupRecyclerView() {
        keywordsRecyclerView.layoutManager = LinearLayoutManager(this)
        // Lays keywords out in rows that wrap, with space spread around the items in each row.
        val lm = FlexboxLayoutManager(this)
        lm.flexWrap = FlexWrap.WRAP
        lm.flexDirection = FlexDirection.ROW
        lm.justifyContent = JustifyContent.SPACE_AROUND

        keywordsRecyclerView.layoutManager = lm

        // The activity is the adapter's removal listener, so removals reach onKeywordRemoved.
        adapter = KeywordsAdapter(this)
        keywordsRecyclerView.adapter = adapter
    }

    override fun setKeywordName(name : String) {
        keywordsName.setText(name, TextView.BufferType.EDITABLE)
    }

    /**
     * Swaps the list for the empty-state view when there are no keywords.
     */
    override fun showKeywords(keywords : List<String>) {
        adapter.setKeywords(keywords)
        if (keywords.isEmpty()) {
            keywordsEmpty.visibility = View.VISIBLE
            keywordsRecyclerView.visibility = View.GONE
        }
        else {
            keywordsEmpty.visibility = View.GONE
            keywordsRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun setTitleRes(titleRes: Int) {
        keywordsToolbar.title = getString(titleRes)
    }

    /**
     * Calls the base back handling directly and skips the discard check in this class's
     * onBackPressed.
     */
    override fun finishEditing() {
        super.onBackPressed()
    }

    override fun setSaveEnabled(enable: Boolean) {
        keywordsToolbar.menu.findItem(R.id.action_save).isEnabled = enable
    }

    override fun setAddEnabled(enable: Boolean) {
        keywordsAddKeyword.isEnabled = enable
    }

    override fun onKeywordRemoved(keyword: String) {
        presenter.removeKeyword(keyword)
    }

    override fun onBackPressed() {
        // When the presenter reports it can save, leaving goes through the discard dialog instead
        // of closing.
        if (presenter.canSave()) {
            showDiscardDialog()
        }
        else {
            super.onBackPressed();
        }
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(this).setTitle(R.string.keywords_discard_changes_title)
                .setMessage(R.string.keywords_discard_changes_message)
                .setPositiveButton(R.string.keywords_discard_changes_discard, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        presenter.trackDismiss()
                        // super@KeywordsActivity targets the base class's back handling; calling
                        // this class's onBackPressed would reopen the dialog while canSave is
                        // still true.
                        super@KeywordsActivity.onBackPressed()
                    }
                })
                .setNegativeButton(R.string.keywords_discard_changes_stay, null)
                .show()
    }

    override fun injectDependencies(activityComponent: ActivityComponent) {
        activityComponent.injectKeywordsActivity(this)
    }
}
