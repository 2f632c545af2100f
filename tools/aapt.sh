#!/bin/sh
# Unzips the AARs that Maven copied to target/aar, puts their classes on the class path and
# makes R.java and the resource package with Debian's aapt (called by pom.xml).
set -e
target=$(cd "$1" && pwd); aapt=${AAPT:-aapt}; fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
res=""; pk=""
for a in "$target"/aar/main/*/*.aar "$target"/aar/test/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  case "$a" in */aar/test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*'); done
  case "$a" in */aar/test/*) continue ;; esac
  if [ -d "$d/res" ]; then
    # This aapt reads <id name="x"/> in values only as <item name="x" type="id"/>.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res="$res -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$target/generated-sources/r"
$aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res $res \
  --extra-packages "${pk#:}" -J "$target/generated-sources/r" -F "$target/sacdroid.ap_"
