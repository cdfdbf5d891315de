#!/bin/bash
# Called by exec-maven-plugin in generate-sources.
#  1. puts the classes.jar (+ libs/*.jar) of every unpacked AAR into target/classes (main AARs)
#     or target/test-aar-classes (test-only AARs such as androidx.test:monitor)
#  2. runs aapt: R.java for the app package + every AAR package that has resources, and resources.ap_
set -euo pipefail
BASEDIR=$1          # ${project.basedir}
TARGET=$2           # ${project.build.directory}
APP_PACKAGE=$3      # R package (manifest package)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

extract_classes() { # $1 = dir with unpacked AARs, $2 = destination class dir
  mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
  done
  return 0
}
unpack_aars() { # $1 = dir with *.aar files, $2 = dir to unpack them into (one sub dir each)
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] && unzip -qo "$a" -d "$2/$(basename "$a" .aar)"
  done
  return 0
}
unpack_aars "$TARGET/aar-files" "$TARGET/aars"
[ -d "$TARGET/test-aar-files" ] && unpack_aars "$TARGET/test-aar-files" "$TARGET/test-aars"
extract_classes "$TARGET/aars" "$TARGET/classes"

# aapt (v1) does not know the aapt2 shorthand <id name="x"/> used by lifecycle/savedstate 2.3+/1.1+ AARs
find "$TARGET/aars" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' 
[ -d "$TARGET/test-aars" ] && extract_classes "$TARGET/test-aars" "$TARGET/test-aar-classes"

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$TARGET"/aars/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    RES_ARGS+=(-S "${d}res")
    pkg=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

mkdir -p "$TARGET/generated-sources/r"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
