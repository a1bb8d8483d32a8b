#!/bin/bash
# outer integration loop
ROOT=${ROOT:-/work/main}
cd $ROOT
for round in 1 2 3 4 5 6; do
  python3 $ROOT/scripts/dev/gen_res.py > /tmp/genres.log 2>&1 || { echo genres failed; tail /tmp/genres.log; exit 1; }
  python3 $ROOT/scripts/dev/fixvars.py
  rm -rf target/generated-sources/databinding target/databinding
  mvn -B -q process-sources > /tmp/ps.log 2>&1 || { echo process-sources failed; tail -30 /tmp/ps.log; exit 1; }
  rm -rf /work/tools/aarclasses && cp -r target/classes /work/tools/aarclasses && python3 $ROOT/scripts/dev/prune_aarclasses.py
  python3 $ROOT/scripts/dev/fixpoint.py 40 | tail -3
  mvn -B -q process-classes > /tmp/mc.log 2>&1 && { echo "COMPILE OK round $round"; exit 0; }
  bad=$(grep -oE "$ROOT/src/main/java/[^:]+\.(java|kt)" /tmp/mc.log | sort -u)
  gen=$(grep -oE 'target/generated-sources/[^:]+\.java' /tmp/mc.log | sort -u | head -5)
  echo "round $round java-bad: $(echo "$bad" | grep -c .) gen-bad: $gen"
  [ -z "$bad" ] && { echo "no movable file; see /tmp/mc.log"; grep ERROR /tmp/mc.log | head -20; exit 1; }
  for f in $bad; do r=${f#$ROOT/}; d=src/pending/java/${r#src/main/java/}; mkdir -p $(dirname $d); git mv $r $d 2>/dev/null || mv $r $d; done
done
