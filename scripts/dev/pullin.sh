#!/bin/bash
# move every pending file back to src/main/java except the designated stay-outs
ROOT=${ROOT:-/work/main}
cd $ROOT
find src/pending/java -type f | while read f; do
  r=${f#src/pending/java/}
  grep -qxF "$r" $ROOT/scripts/dev/stayout.txt && continue
  mkdir -p src/main/java/$(dirname $r)
  git mv "$f" "src/main/java/$r" 2>/dev/null || mv "$f" "src/main/java/$r"
done
find src/pending -type d -empty -delete
