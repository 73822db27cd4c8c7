#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into a resource apk and generates R for com.velnotra.asuna.
set -euo pipefail
out=target/aapt
mkdir -p "$out/gen"
r="$out/gen/com/velnotra/asuna/R.java"
[ -f "$r" ] && cp "$r" "$out/R.java.prev"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" -F "$out/resources.ap_"
# Classes compiled against other resource ids are stale (javac inlines R's constants).
if [ -f "$out/R.java.prev" ] && ! cmp -s "$r" "$out/R.java.prev"; then
  rm -rf target/classes target/test-classes
fi
# R is compiled here, ahead of the sources: the first commit's src/main/java/com/velnotra/asuna/R.java
# stays in the tree but out of the build, and javac takes this newer R.class over it.
mkdir -p target/classes
javac -nowarn -d target/classes "$out/gen/com/velnotra/asuna/R.java"
