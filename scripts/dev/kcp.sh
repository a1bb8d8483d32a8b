#!/bin/bash
# (developer tool, not part of the build; setup.sh installs it as /work/kcp)
# Type-check all of src/pending/java together with src/main/java (+stubs) against the libraries; at most 3 at once.
# usage: /work/kcp [grep-pattern-for-paths]   -> prints error lines (filtered by pattern if given); full log in /tmp/kcp.$$.log
LOG=/tmp/kcp.$$.log
for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36 37 38 39 40 41 42 43 44 45 46 47 48 49 50 51 52 53 54 55 56 57 58 59 60; do
  for s in 1 2 3; do
    exec {fd}>/work/tools/kcp.lock.$s
    if flock -n $fd; then
      find ${ROOT:-/work/main}/src/pending/java ${ROOT:-/work/main}/src/main/java -name '*.kt' -o -name '*.java' | grep -v -F -f <(sed 's#^#pending/java/#' ${ROOT:-/work/main}/scripts/dev/stayout.txt) > /tmp/kcp.$$.files
      /work/kc @/tmp/kcp.$$.files > $LOG 2>&1
      flock -u $fd
      if [ -n "$1" ]; then grep 'error:' $LOG | grep -E "$1"; else grep 'error:' $LOG; fi
      echo "== total errors (all files): $(grep -c 'error:' $LOG); full log $LOG"
      exit 0
    fi
    exec {fd}>&-
  done
  sleep 10
done
echo "timeout waiting for a slot"
