/*
 * Lists the operations the keywords presenter calls on its screen to show the draft blocker and to
 * enable or disable the save and add actions.
 */
package com.obviza.spoilers.ui.features.keywords;

import com.norvezo.common.base.MvpView;

import java.util.List;

public interface KeywordsView extends MvpView {
    
    void setTitleRes(int titleRes);
    
    void setKeywordName(String name);
    
    void showKeywords(List<String> keywords);
    
    void setSaveEnabled(boolean enabled);
    
    void setAddEnabled(boolean enabled);
    
    void finishEditing();

}
