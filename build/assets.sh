#!/usr/bin/env bash
# Assets for the app: src/main/assets as they are, and src/main/data scrambled with the
# first commit's own jp.obrira.Scramble under the key its readers use
# (String.valueOf(packageName.hashCode())).
set -euo pipefail
out=target/assets
rm -rf "$out"; mkdir -p "$out"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/"
pkg=com.velnotra.asuna
h=0
for ((i = 0; i < ${#pkg}; i++)); do
  c=$(printf '%d' "'${pkg:i:1}")
  h=$(( (h * 31 + c) & 0xFFFFFFFF ))
done
(( h >= 0x80000000 )) && h=$(( h - 0x100000000 ))
[ -d src/main/data ] || exit 0
cd src/main/data
find . -type f | while read -r f; do
  mkdir -p "../../../$out/$(dirname "$f")"
  tmp=$(mktemp -d)
  cp "$f" "$tmp/x"
  java -cp ../../../target/classes jp.obrira.Scramble "$h" "$tmp/x" > /dev/null
  mv "$tmp/x_scr" "../../../$out/$f"
  rm -rf "$tmp"
done
