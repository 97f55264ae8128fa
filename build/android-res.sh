#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR into target/aar/all/ (and the compile+runtime ones, again,
# into target/aar/main/).
#  1. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or target/test-classes
#     (test-only AARs), concatenating META-INF/services files instead of overwriting them;
#  2. aapt (Debian's aapt1): merge app res + every AAR's res, write R.java for every AAR package (not for
#     the app package nor androidx.navigation.common, whose R.java files are committed) and the
#     resource apk target/android/resources.ap_;
#  3. write com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASEDIR="$1"; T="$BASEDIR/target"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PKG=one.veriph.sdk
COMMITTED_R_PKGS="$APP_PKG|androidx.navigation.common"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # jar destdir
  local jar="$1" dest="$2"
  mkdir -p "$dest/META-INF/services"
  unzip -qo "$jar" -x 'META-INF/services/*' 'META-INF/MANIFEST.MF' -d "$dest" >/dev/null 2>&1 || true
  for s in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true); do
    { unzip -p "$jar" "$s"; echo; } >> "$dest/$s"
  done
}

mkdir -p "$T/classes" "$T/test-classes" "$T/android" "$T/generated-sources/r"
pkgs=(); resdirs=()
rm -rf "$T/aar/x"
for aar in "$T"/aar/all/*.aar; do
  name="$(basename "$aar" .aar)"; d="$T/aar/x/$name"
  mkdir -p "$d"; unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'R.txt' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  # aapt1 predates some aapt2-only values syntax that AGP-built AARs use: <id name="x"/>; and
  # Debian's framework-res.apk is API 29, so it lacks android:lStar (API 31) that androidx.core declares
  # in a styleable: drop it there (its R field is re-added below as an alias of the app attr lStar).
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
  fi
  if [ -f "$T/aar/main/$name.aar" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    # a library needs an R class only if its R.txt lists something
    if [ -n "$p" ] && [ -s "$d/R.txt" ]; then pkgs+=("$p"); fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
done
mapfile -t pkgs < <(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxE "$COMMITTED_R_PKGS")
custom="${pkgs[0]}"; extra="$(IFS=:; echo "${pkgs[*]:1}")"

# App resources: a copy of src/main/res plus values/public.xml generated from the committed R.java, so
# that aapt gives every app resource exactly the (decimal) id the hand-kept R.java has (sparse ids are
# fine; the AARs' resources fill the gaps).
rm -rf "$T/android/res"; cp -r "$BASEDIR/src/main/res" "$T/android/res"
awk '
  /static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  /static (final )?int [A-Za-z0-9_]+ *= *[0-9]+ *;/ {
    match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
    match($0, /= *[0-9]+/); id = sprintf("0x%08x", substr($0, RSTART + 1, RLENGTH - 1) + 0)
    printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, name, id
  }' "$BASEDIR/src/main/java/${APP_PKG//.//}/R.java" > "$T/android/public.entries"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$T/android/public.entries"; echo '</resources>'; } \
  > "$T/android/res/values/public.xml"

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$T/android/res" "${resdirs[@]}" \
  -J "$T/generated-sources/r" --custom-package "$custom" --extra-packages "$extra" \
  --output-text-symbols "$T/android" \
  -F "$T/android/resources.ap_"
# drop aapt's javadoc (~85% of the 30 MB of R.java): kapt and javac parse these files
find "$T/generated-sources/r" -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\//d' -e '/^ *\/\*/,/\*\//d' {} +
# androidx.core's bytecode reads R.styleable.ColorStateListItem_android_lStar: keep the field
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's#^( *public static int ColorStateListItem_lStar *= *([0-9]+);)#\1\n        public static int ColorStateListItem_android_lStar = \2;#' {} +
# belt and braces: never let a generated R for a committed package shadow the committed one
rm -rf "$T/generated-sources/r/${APP_PKG//.//}" "$T/generated-sources/r/androidx/navigation/common"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: ${#pkgs[@]} R packages, $(( ${#resdirs[@]} / 2 )) AAR res dirs"
