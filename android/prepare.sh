#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Turns the AARs that maven-dependency-plugin
# copied into target/aar (app) and target/aar-test (tests only) into what Maven can use:
#   - their classes.jar (and libs/*.jar) unpacked into target/classes or target/test-classes,
#   - R.java for the app and for every library package that has resources,
#   - target/app.ap_: resources.arsc, binary manifest and assets, which Robolectric loads
#     through src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "prepare.sh: needs aapt and $FW (apt-get install aapt android-framework-res)" >&2; exit 1
fi

res=() pkgs=()
mkdir -p $T/classes $T/test-classes
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $aar in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ $out = $T/classes ] || continue
  if [ -d "$d/res" ]; then
    # aapt 1 does not know aapt2's short form <id name="x"/>; write it the long way.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
