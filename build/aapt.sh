#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go into
# target/classes (javac and the tests read them there), their resources go through Debian's aapt
# together with src/main/res into R.java and target/resources.ap_ (read by Robolectric).
set -euo pipefail
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
stamp=$T/aar-x/.unpacked
if [ ! -f $stamp ] || [ -n "$(find $T/aar -newer $stamp -name '*.aar' | head -1)" ]; then
  for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$T/aar-x/$name"; mkdir -p "$T/aar-x/$name"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$T/aar-x/$name" >/dev/null 2>&1 || true
    if [ -f "$T/aar-x/$name/classes.jar" ]; then
      unzip -q -o "$T/aar-x/$name/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true
    fi
  done
  touch $stamp
fi
res=(); pkgs=()
# AndroidX duplicates the support library's attributes: of AndroidX only work-runtime's own resources are taken.
for d in $T/aar-x/*/; do
  if [ -d "$d/res" ] && { [[ "$d" != $T/aar-x/androidx.* ]] || [[ "$d" == $T/aar-x/androidx.work.* ]]; }; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
