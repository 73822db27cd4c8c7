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
if [ -d src/main/data ]; then
(cd src/main/data
find . -type f | while read -r f; do
  mkdir -p "../../../$out/$(dirname "$f")"
  tmp=$(mktemp -d)
  cp "$f" "$tmp/x"
  java -cp ../../../target/classes jp.obrira.Scramble "$h" "$tmp/x" > /dev/null
  mv "$tmp/x_scr" "../../../$out/$f"
  rm -rf "$tmp"
done
)
fi
# The resource apk carries the assets too: Robolectric reads them from it.
aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A "$out" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/aapt/resources.ap_
