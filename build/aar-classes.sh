#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes.jar into the class output,
# the support library's into target/classes and the test-only ones (Robolectric's androidx.test)
# into target/test-classes.
set -euo pipefail
mkdir -p target/classes target/test-classes target/aar-jars
unpack() {
  local aar=$1 dest=$2 name jar
  name=$(basename "$aar" .aar)
  jar="target/aar-jars/$name.jar"
  unzip -p "$aar" classes.jar > "$jar"
  unzip -o -q "$jar" -d "$dest" -x 'META-INF/*' > /dev/null 2>&1 || [ $? -eq 11 ]
}
for aar in target/aar/*.aar; do unpack "$aar" target/classes; done
for aar in target/aar-test/*.aar; do
  [ -f "target/aar/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done
