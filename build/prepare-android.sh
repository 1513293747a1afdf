#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX/Google AARs that
# dependency:copy-dependencies put in target/aar, puts their classes into target/classes,
# then runs Debian's aapt once over the app's and the libraries' resources to write every
# R class (target/generated-sources/r) and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/r

resdirs=() ; packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-unpacked/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # classes (tests-only AARs are unpacked too: target/classes is on both class paths)
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    # three text fixes that aapt v1 needs in the libraries' resources
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    resdirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# aapt only when its inputs changed since the last run
stamp=$T/resources.ap_
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets $T/aar -newer "$stamp" 2>/dev/null | head -1)" ]; then
  extra=$(IFS=:; echo "${packages[*]}")
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${resdirs[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $stamp.tmp
  mv $stamp.tmp $stamp
fi

# where Robolectric finds the app's manifest and resources
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$stamp
android_custom_package=com.mcgill
PROPS
