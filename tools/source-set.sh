#!/usr/bin/env bash
# source-set.sh SRC EXCLUDED OUT: OUT becomes a copy (hard links) of SRC less the files that
# EXCLUDED lists (paths relative to SRC, one a line; '#' starts a comment).
set -euo pipefail
src=$1; excluded=$2; out=$3
rm -rf "$out"; mkdir -p "$out"
cp -al "$src/." "$out/" 2>/dev/null || cp -a "$src/." "$out/"
n=0
if [ -f "$excluded" ]; then
  while IFS= read -r f; do
    f=${f%%#*}; f=${f%"${f##*[![:space:]]}"}
    [ -n "$f" ] || continue
    rm -f "$out/$f"; n=$((n+1))
  done < "$excluded"
fi
echo "source-set: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) files, $n excluded"
