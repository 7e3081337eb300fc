#!/bin/sh
# Called by exec-maven-plugin in generate-sources, from the project base directory.
# 1. Explode each AAR that maven-dependency-plugin copied to target/aar/<scope>/ and
#    unpack its classes.jar (+ libs/*.jar) into target/classes, or into
#    target/test-classes for test-scope AARs (androidx.test:monitor, ...).
# 2. aapt: R.java for the app and for every library AAR with a non-empty R.txt
#    (--extra-packages), and target/app.ap_ (manifest + resources.arsc + res + assets)
#    that Robolectric loads through android_resource_apk.
set -e
B=$(pwd); S=; P=
for a in "$B"/target/aar/*/*.aar; do
  [ -e "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  case $a in
    */aar/test/*) out=$B/target/test-classes ;;
    *) out=$B/target/classes
       [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S="$S -S $d/res"
       [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)" ;;
  esac
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$out" && jar xf "$j"); done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${P:+--extra-packages ${P#:}} \
  -J target/generated-sources/r -F target/app.ap_
