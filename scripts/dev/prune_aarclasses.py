#!/usr/bin/env python3
"""Drop the project's own compiled classes (not its R classes) from /work/tools/aarclasses, so that the integration
loop compiles the sources against the libraries alone and a file moved out of the build is not found as a stale class."""
import os, re
ROOT = os.environ.get("ROOT", "/work/main")
pkgs = set()
for root in (ROOT + "/src/main/java", ROOT + "/src/pending/java", ROOT + "/stubs"):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith((".kt", ".java")):
                m = re.search(r"^\s*package\s+([\w.]+)", open(os.path.join(d, f), errors="ignore").read(), re.M)
                if m: pkgs.add(m.group(1))
n = 0
for p in pkgs:
    if p.startswith(("androidx.", "android.", "kotlin", "com.google.")): continue
    d = "/work/tools/aarclasses/" + p.replace(".", "/")
    if not os.path.isdir(d): continue
    for f in os.listdir(d):
        if f.endswith(".class") and not re.match(r"^(R|BR)(\$.*)?\.class$", f):
            os.remove(os.path.join(d, f)); n += 1
print("pruned", n)
