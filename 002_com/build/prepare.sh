#!/bin/bash
# Build step of 002_com (run by Maven in generate-sources):
#  1. unpacks each AAR's classes into target/classes and keeps its res/ for aapt,
#  2. copies the source files named in sources.txt into target/app-src (and the tests into target/test-src),
#  3. builds the database assets from src/main/db/*.sql,
#  4. runs Debian's aapt: R.java + target/resources.ap_, and the R classes of the libraries,
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="${1:-$BASE/target}"
mkdir -p "$T/classes" "$T/aar" "$T/test-classes/com/android/tools"

# 1. AARs
RES_ARGS=()
LIB_PACKAGES=()
for aar in $(tr ':' '\n' < "$T/aar-classpath.txt"); do
  name="$(basename "$aar" .aar)"
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then (cd "$T/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'); fi
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'); done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/> nor format= on android: attributes
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && LIB_PACKAGES+=("$pkg")
done

# AARs that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes
for aar in $(tr ':' '\n' < "$T/aar-test-classpath.txt" | grep -vxF -f <(tr ':' '\n' < "$T/aar-classpath.txt")); do
  m="$T/aar/$(basename "$aar" .aar).test-done"
  if [ ! -f "$m" ]; then
    tmp="$(mktemp -d)"; unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && (cd "$T/test-classes" && unzip -q -o "$tmp/classes.jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA')
    rm -rf "$tmp"; touch "$m"
  fi
done

# 2. sources named in the include list
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
LIST="${SOURCES_LIST:-sources.txt}"; case "$LIST" in /*) ;; *) LIST="$BASE/$LIST";; esac
{ grep -v '^\s*#' "$LIST" || true; } | sed '/^\s*$/d' | while read -r f; do
  # placed by its declared package, so that kotlinc finds each class where it looks
  pkg="$(sed -n 's/^[[:space:]]*package[[:space:]]\+\([A-Za-z0-9_.]*\).*/\1/p' "$BASE/src/main/java/$f" | head -1)"
  d="$T/app-src/${pkg//.//}"; mkdir -p "$d"
  cp "$BASE/src/main/java/$f" "$d/$(basename "$f")"
done

# tests, but those named in tests-excluded.txt (tests of files not yet in the build)
rm -rf "$T/test-src"; mkdir -p "$T/test-src"
if [ -d "$BASE/src/test/java" ]; then cp -r "$BASE/src/test/java/." "$T/test-src/"; fi
EXCL="${TESTS_EXCLUDED:-$BASE/tests-excluded.txt}"
if [ -f "$EXCL" ]; then
  { grep -v '^\s*#' "$EXCL" || true; } | sed '/^\s*$/d' | while read -r f; do rm -f "$T/test-src/$f"; done
fi

# 3. database assets from the readable schema
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/assets/"
if [ -d "$BASE/src/main/db" ]; then python3 "$BASE/build/makedb.py" "$BASE/src/main/db" "$T/assets"; fi

# 4. aapt
GEN_RES="$T/generated-res"
rm -rf "$GEN_RES"; mkdir -p "$GEN_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##'
    grep -rhoE '\bR\.id\.[A-Za-z0-9_]+' "$T/app-src" 2>/dev/null | sed 's#R\.id\.##'; } | sort -u |
    while read -r id; do echo "<item type=\"id\" name=\"$id\"/>"; done
  echo '</resources>'
} > "$GEN_RES/values/all_ids.xml"
R_DIR="$T/generated-sources/r"
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$GEN_RES" "${RES_ARGS[@]}" \
  -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$R_DIR" -F "$T/resources.ap_"
APP_R="$R_DIR/com/oracle/Expenses/R.java"
sed -i 's/public static final class/public static class/' "$APP_R"
classes="$(sed -n 's/^\s*public static class \([a-z_]*\) {.*/\1/p' "$APP_R")"
for pkg in $(printf '%s\n' "${LIB_PACKAGES[@]}" | sort -u); do
  [ "$pkg" = "com.oracle.Expenses" ] && continue
  d="$R_DIR/${pkg//.//}"; mkdir -p "$d"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends com.oracle.Expenses.R.$c {}"; done
    echo "}"
  } > "$d/R.java"
done

# 5. Robolectric's binary resources
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.oracle.Expenses
PROPS
