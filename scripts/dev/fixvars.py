import os, re, glob
root = os.environ.get("ROOT", "/work/main")
srcs = [root + "/src/main/java", root + "/stubs"]
def exists(t):
    if t in ("boolean","int","long","float","double","java.lang.Object","java.lang.String") or t.startswith("java.") or t.startswith("android") or t.startswith("kotlin"):
        return True
    parts = t.split(".")
    for i in range(len(parts)-1, 0, -1):
        pkg = "/".join(parts[:i]); names = parts[i:]
        for s in srcs:
            d = os.path.join(s, pkg)
            if not os.path.isdir(d): continue
            for f in glob.glob(d + "/*.kt") + glob.glob(d + "/*.java"):
                txt = open(f, encoding="utf-8", errors="replace").read()
                if re.search(r"^package\s+%s\s*;?\s*$" % re.escape(".".join(parts[:i])), txt, re.M) and all(re.search(r"\b(class|object|interface)\s+%s\b" % n, txt) for n in names):
                    return True
    return False
n = 0
for f in glob.glob(root + "/src/main/res/layout/*.xml"):
    txt = open(f).read()
    def rep(m):
        global n
        t = m.group(2).replace("&lt;", "<").split("<")[0]
        if exists(t): return m.group(0)
        n += 1
        return m.group(1) + "java.lang.Object" + m.group(3)
    new = re.sub(r'(<variable\s+name="[^"]+"\s+type=")([^"]+)(")', rep, txt)
    if new != txt: open(f, "w").write(new)
print("fixed vars", n)
