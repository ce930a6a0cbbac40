"""Rewrites every enum/flag <attr> of a name already defined in an earlier resource folder into a
bare <attr name="..."/>, so that aapt v1 accepts the support library and AndroidX side by side."""
import glob, os, re, sys

ATTR = re.compile(r'<attr\s[^>]*?name="([^"]+)"[^>]*?(?<!/)>(.*?)</attr>', re.S)
seen = set()
for res in sys.argv[1:]:
    for path in sorted(glob.glob(os.path.join(res, "values*", "*.xml"))):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        defined = []

        def repl(m):
            name, body = m.group(1), m.group(2)
            if "<enum" not in body and "<flag" not in body:
                return m.group(0)
            if name in seen:
                return '<attr name="%s"/>' % name
            defined.append(name)
            return m.group(0)

        new = ATTR.sub(repl, text)
        seen.update(defined)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
