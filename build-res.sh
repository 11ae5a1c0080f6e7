#!/usr/bin/env bash
# Android resource step for Maven (run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied the app's AARs to target/aar and the test classpath's to target/aar-test).
#  1. every AAR's classes.jar (+ libs/*.jar) -> target/classes (test-only AARs -> target/test-classes),
#     so kotlinc, javac and surefire see them without any classpath tricks;
#  2. aapt (v1) compiles src/main/res + every AAR's res/ against API-29 framework-res.apk into
#     target/resources.ap_ (Robolectric's binary resources) and R.java for the app package plus one
#     R per library package (--extra-packages), all with the same ids.
#  0. copies the sources in the build to target/generated-sources/app (see build-excluded.txt);
# usage: build-res.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3
AARS=$OUT/aars; GEN=$OUT/generated-sources/r
MANIFEST=$BASE/src/main/AndroidManifest.xml
mkdir -p "$AARS" "$OUT/classes" "$OUT/test-classes" "$GEN"

# 0. the sources that compile: src/main/java less the files listed in build-excluded.txt
SRC=$OUT/generated-sources/app
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(grep -v '^#' "${EXCLUDED_LIST:-$BASE/build-excluded.txt}" | sed 's|^src/main/java/||' | grep .) \
  | (cd "$BASE/src/main/java" && xargs -r cp --parents -t "$SRC")

# explode an .aar: res/, manifest, R.txt, assets/ -> target/aars/<name>/; classes.jar + libs/*.jar -> <dest>
explode() { # <file.aar> <classes dest>
  local d=$AARS/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for f in "$OUT"/aar/*.aar; do explode "$f" "$OUT/classes"; done
for f in "$OUT"/aar-test/*.aar; do
  [ -f "$OUT/aar/$(basename "$f")" ] || explode "$f" "$OUT/test-classes"
done
# libraries still built on the support library (SmartRefreshLayout): their classes get AndroidX names
python3 "$BASE/jetify.py" "$OUT/classes/com/scwang"

# keep only the app's AARs for aapt
for f in "$OUT"/aar-test/*.aar; do
  [ -f "$OUT/aar/$(basename "$f")" ] || rm -rf "$AARS/$(basename "$f" .aar)"
done

# aapt v1 does not know two things newer AARs (built by aapt2) contain in res/values*/:
#  <id name="x"/>  (lifecycle >= 2.6, savedstate >= 1.2.1)      -> <item type="id" name="x"/>
#  <attr name="android:foo" format="..."/> inside a declare-styleable (constraintlayout >= 2.1)
#      -> format dropped (aapt v1 takes it as redefining the framework attr)
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\b([^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+"[^>]*)>}{<attr$1$2>}g;
  s{<attr\b([^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"([^>]*)>}{<attr$1$2>}g;'

#  @id/x used in a layout before the view that declares it (material): aapt v1 wants @+id/x
find "$AARS" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=(-S "$BASE/src/main/res")   # first -S wins on conflicts: app before libraries
pkgs=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R is only needed where the library has resources (own or inherited: R.txt non-empty)
  [ -s "$d/R.txt" ] || continue
  # a hand-written R.java in src/main/java wins (else: "duplicate class")
  [ -f "$SRC/${pkg//.//}/R.java" ] && { echo "build-res: keeping hand-written ${pkg}.R"; continue; }
  [ "$pkg" = "$app_pkg" ] || pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
# aapt copies every XML comment into R.java as javadoc (83% of its 1.5 MB, x one R per package): drop them
find "$GEN" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs'
