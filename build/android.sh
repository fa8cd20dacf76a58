#!/usr/bin/env bash
# Android part of the Maven build: the sources that compile so far, the AARs' classes, R classes and the resource APK made by aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# The R packages that the sources import, besides com.elberex.
APP_R_PACKAGES="com.elberex.core:com.elberex.authorization:com.elberex.learning_programs:com.elberex.learn:com.elberex.info:com.elberex.certification:com.elberex.attestation:com.elberex.results:com.elberex.rating:com.elberex.profile:com.elberex.myteam:com.elberex.events:com.elberex.gift_store:com.elberex.message_chat:com.elberex.discover"

# 1. Sources: src/main/java without the paths in build/excludes.txt.
rm -rf $T/build-src $T/classes/com/elberex && mkdir -p $T/build-src  # no app class of an earlier build stays
excl=$(grep -v '^\s*#' build/excludes.txt | sed '/^\s*$/d' || true)
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
  p=${f#./}; skip=0
  for e in $excl; do case "$p" in "$e"|"$e"/*) skip=1; break;; esac; done
  [ $skip = 1 ] && continue
  mkdir -p "$T/build-src/$(dirname "$p")" && cp "src/main/java/$p" "$T/build-src/$p"
done

# The stand-ins of stubs/ join the main sources; stubs/host (the device harness) is a test source root.
(cd stubs && find . -type f \( -name '*.kt' -o -name '*.java' \) -not -path './host/*') | while read -r f; do
  mkdir -p "$T/build-src/$(dirname "${f#./}")" && cp "stubs/${f#./}" "$T/build-src/${f#./}"
done

# 2. AARs: classes into target/classes (test-only ones into target/test-classes), res kept for aapt.
mkdir -p $T/classes $T/test-classes $T/aar
unpack() { # aar, classes dir
  local n; n=$(basename "$1" .aar); local d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null || [ $? = 11 ]; fi
    done
    # aapt v1 rejects <item type="id"> written as <id> and attrs named android:* with formats.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' | while read -r v; do
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
    done
    touch "$d/.done"
  fi
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

# 3. aapt: R classes for the app's packages and every AAR with resources, and the resource APK.
pkgs=$APP_R_PACKAGES; resdirs=(); ids=$T/aar-ids/res/values; mkdir -p $ids
echo '<resources>' > $ids/ids.xml
for a in $T/aars/main/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -f "$d/R.txt" ] && awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt" >> $ids/ids.xml
  fi
done
sort -u $ids/ids.xml | grep -v resources > $ids/ids.tmp; { echo '<resources>'; cat $ids/ids.tmp; echo '</resources>'; } > $ids/ids.xml; rm $ids/ids.tmp
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resdirs[@]}" -S $T/aar-ids/res $( [ -d src/main/assets ] && echo -A src/main/assets) \
  -J $T/generated-sources/r -F $T/resources.ap_

# 4. Robolectric reads the resources through test_config.properties.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.elberex
P
