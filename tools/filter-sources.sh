#!/usr/bin/env bash
# app module, initialize. Args: <project root> <out dir>
# Copies src/main/java to <out dir>, less every file that build-exclude.txt names (Kotlin has no excludes).
set -euo pipefail
ROOT=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$ROOT/src/main/java/." "$OUT/"
n=0
while IFS= read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -z "$line" ] && continue
  if [ -e "$OUT/$line" ]; then rm -f "$OUT/$line"; n=$((n+1)); else echo "filter-sources: no such file: $line" >&2; exit 1; fi
done < "$ROOT/build-exclude.txt"
echo "filter-sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) files compiled, $n left out"
