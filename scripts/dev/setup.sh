#!/bin/bash
# Developer tools (not part of the build): prepares the class path that kc.sh, fixpoint.py and gen_res.py read.
# Run after a successful `mvn -B test` in /work/main.
set -e
cd /work/main
mkdir -p /work/tools
mvn -q -B dependency:build-classpath -Dmdep.outputFile=/work/tools/cp.txt -Dmdep.includeScope=compile
rm -rf /work/tools/aarclasses /work/tools/appclasses
cp -r target/classes /work/tools/aarclasses
cp -r target/classes /work/tools/appclasses
python3 scripts/dev/prune_aarclasses.py
cp scripts/dev/kc.sh /work/kc && chmod +x /work/kc
cp scripts/dev/kcp.sh /work/kcp && chmod +x /work/kcp
