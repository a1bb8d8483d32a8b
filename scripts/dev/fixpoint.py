#!/usr/bin/env python3
"""Compile src/main/java + stubs + R with kotlinc; git mv every first-commit file with errors to src/pending; repeat.
PROTECT=<file of paths under src/main/java>: those stay, and the loop stops when only they fail."""
import os, re, subprocess, sys, shutil
ROOT = os.environ.get("ROOT", "/work/main")
KCP = "/root/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar:/root/.m2/repository/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:/root/.m2/repository/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar:/root/.m2/repository/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:/root/.m2/repository/org/jetbrains/kotlin/kotlin-script-runtime/2.1.21/kotlin-script-runtime-2.1.21.jar:/root/.m2/repository/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:/root/.m2/repository/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar:/root/.m2/repository/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.7.3/kotlinx-coroutines-core-jvm-1.7.3.jar:/root/.m2/repository/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:"
def cp():
    return "/work/tools/aarclasses:" + open("/work/tools/cp.txt").read().strip()
def kotlinc(out):
    cmd = ["java", "-Xmx12g", "-Xss16m", "-cp", KCP, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect", "-nowarn",
           "-Xnullability-annotations=@android.annotation:warn", "-Xnullability-annotations=@libcore.util:warn",
           "-jvm-target", "17", "-cp", cp(), "-d", out, "src/main/java", "stubs"]
    if os.path.isdir("target/generated-sources/databinding"):
        cmd.append("target/generated-sources/databinding")
    r = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    return r.stdout + r.stderr
def main():
    maxit = int(sys.argv[1]) if len(sys.argv) > 1 else 30
    dry = "--dry" in sys.argv
    for it in range(maxit):
        out = "/tmp/fixpoint-out"; shutil.rmtree(out, ignore_errors=True)
        log = kotlinc(out)
        open("/tmp/fixpoint-%d.log" % it, "w").write(log)
        bad = set()
        for m in re.finditer(r"^(?:e: )?(?:file://)?(/?[^\s:]+\.(?:kt|java)):\d+:\d+:? error", log, re.M):
            p = m.group(1)
            if p.startswith(ROOT + "/"): p = p[len(ROOT) + 1:]
            bad.add(p)
        errs = log.count("error:")
        print("iteration", it, "errors", errs, "files", len(bad), flush=True)
        if not bad:
            if errs: print(log[-3000:])
            return
        if os.environ.get("PROTECT"):
            keep = set("src/main/java/" + l.strip() for l in open(os.environ["PROTECT"]) if l.strip())
            if bad <= keep:
                print("only protected files fail:", len(bad), flush=True)
                return
            bad -= keep
        stubs = [b for b in bad if not b.startswith("src/main/java/")]
        if stubs: print("NON-MOVABLE:", stubs[:20])
        if dry: 
            for b in sorted(bad): print(b)
            return
        for b in bad:
            if not b.startswith("src/main/java/"): continue
            dst = "src/pending/java/" + b[len("src/main/java/"):]
            os.makedirs(os.path.join(ROOT, os.path.dirname(dst)), exist_ok=True)
            r = subprocess.run(["git", "mv", b, dst], cwd=ROOT, capture_output=True, text=True)
            if r.returncode != 0:
                os.rename(os.path.join(ROOT, b), os.path.join(ROOT, dst))
main()
