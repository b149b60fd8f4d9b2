#!/usr/bin/env bash
# Explodes the AARs that maven-dependency-plugin copied to target/aar/{main,test},
# puts their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes,
# compiles src/main/res + every AAR's res with aapt (R.java for the app and for every
# library package, resources .ap_) and writes Robolectric's test_config.properties.
# Args: <basedir> <build dir> <aapt> <framework-res.apk> [extra app res dir]
set -euo pipefail
BASE=$1; T=$2; AAPT=${3:-aapt}; FW=${4:-/usr/share/android-framework-res/framework-res.apk}; EXTRA_RES=${5:-}
X=$T/aar-exploded; GEN=$T/generated-sources/r; ASSETS=$T/merged-assets
CFG=$T/test-classes/com/android/tools
# remove the AAR classes that the previous run put into target/classes, test-classes
if [ -f "$T/aar-extracted.lst" ]; then tr '\n' '\0' < "$T/aar-extracted.lst" | xargs -0 rm -f; fi
rm -rf "$X" "$GEN" "$ASSETS" "$T/aar-extracted.lst"
mkdir -p "$X" "$GEN" "$ASSETS" "$T/classes" "$CFG"

explode() {  # $1 = main|test   $2 = where the classes go
  local aar d j
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$1/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        unzip -q -o "$j" -d "$2"
        unzip -Z1 "$j" | grep -v '/$' | sed "s#^#$2/#" >> "$T/aar-extracted.lst" || true
      fi
    done
    so=""; [ -d "$d/jni" ] && so=$(cd "$d/jni" && find . -name '*.so' | sed 's#^\./##' | tr '\n' ' ')
    if [ -n "$so" ]; then echo "note: $(basename "$aar") ships native libs (unused on the JVM): $so"; fi
  done
}
explode main "$T/classes"
explode test "$T/test-classes"

RES=(-S "$BASE/src/main/res"); PKGS=()
if [ -n "$EXTRA_RES" ] && [ -d "$EXTRA_RES" ]; then RES+=(-S "$EXTRA_RES"); fi
[ -d "$BASE/src/main/assets" ] && cp -R "$BASE/src/main/assets/." "$ASSETS/"
for d in "$X"/main/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -Rn "$d/assets/." "$ASSETS/"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
PKGS+=(com.synovo.publicmodel)   # the library code's own R (com.synovo.publicmodel.R)
EXTRA_PKGS=()   # same R (same ids) generated for every library package
if [ ${#PKGS[@]} -gt 0 ]; then EXTRA_PKGS=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${RES[@]}" -A "$ASSETS" \
  "${EXTRA_PKGS[@]}" \
  -J "$GEN" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
# the app's Manifest.permission class is a source file of its own (src/main/java/com/synovo/lb/Manifest.java)
find "$GEN" -name Manifest.java -delete

# Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package
# (assets come from the .ap_; android_merged_assets is kept for older readers)
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -n1)
PROPS
