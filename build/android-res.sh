#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin). Input: target/aars/{main,test}/*.aar (maven-dependency-plugin, initialize).
# 1. unzip each AAR; its classes.jar + libs/*.jar go into target/classes (main) or target/test-classes (test-only AARs)
# 2. aapt: R.java for the app package, extra app packages and every library package that has res/; resources.apk
# 3. com/android/tools/test_config.properties on the test class path (Robolectric binary resources)
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PACKAGE=$3; EXTRA_APP_PACKAGES=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # $1 = dir holding *.aar, $2 = class output dir
  mkdir -p "$2"
  local aar d j
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}/"; rm -rf "$d"; mkdir -p "$d"
    unzip -qqo "$aar" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2"; done
  done
  rm -f "$2/META-INF/MANIFEST.MF" "$2/module-info.class"
}
extract "$TARGET/aars/main" "$TARGET/classes"
extract "$TARGET/aars/test" "$TARGET/test-classes"

RES_ARGS=(-S "$BASEDIR/src/main/res")      # first -S wins: app resources override libraries
PKGS=()
if [ -n "$EXTRA_APP_PACKAGES" ]; then PKGS+=("$EXTRA_APP_PACKAGES"); fi
for d in "$TARGET"/aars/main/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    RES_ARGS+=(-S "${d}res")
    pkg=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ]; then PKGS+=("$pkg"); else echo "WARN: no package in ${d}AndroidManifest.xml" >&2; fi
  fi
done
ASSET_ARGS=()
if [ -d "$BASEDIR/src/main/assets" ]; then ASSET_ARGS=(-A "$BASEDIR/src/main/assets"); fi

GEN="$TARGET/generated-sources/r"; OUT="$TARGET/android"
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$OUT/resources.apk" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.apk
android_custom_package=$APP_PACKAGE
PROPS
