#!/usr/bin/env bash
# aapt-package.sh APP_PACKAGE MANIFEST APP_RES AAR_LIST WORK_DIR R_JAVA_DIR RES_APK [ASSETS_DIR]
#
# AAR_LIST: file with the .aar paths, ':'-separated, in Maven class-path order (dependency:build-classpath
# with includeTypes=aar): a library comes before its own dependencies, so its res/ wins over theirs.
# Resource step of the build (what AGP's mergeResources + processResources do), with Debian's aapt 1:
#  * unpacks res/, assets/, AndroidManifest.xml and R.txt of every AAR to WORK_DIR/aar/<name>/ and
#    rewrites the few aapt2-only spellings in them (below)
#  * compiles the app's res/ + every AAR's res/ against framework-res.apk (API 29) in one aapt run:
#      - the app's res/ comes first and wins; AAR res/ dirs are overlays (--auto-add-overlay)
#      - R.java for the app package, plus the same R for each AAR package that has an R.txt
#        (--extra-packages), so library code finds e.g. androidx.appcompat.R
#      - RES_APK: binary manifest + resources.arsc + compiled res/, for Robolectric's binary mode
# Env: EXTRA_PACKAGES, AAPT (default aapt), ANDROID_JAR (default /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail
app_pkg=$1; manifest=$2; app_res=$3; aar_list=$4; work=$5; r_out=$6; apk=$7; assets=${8:-}
AAPT=${AAPT:-aapt}
ANDROID_JAR=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: run install-deps.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$ANDROID_JAR" ] || { echo "$ANDROID_JAR missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$work/aar" "$r_out"; mkdir -p "$work/aar" "$r_out" "$(dirname "$apk")"
res_args=(-S "$app_res")
asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args+=(-A "$assets")
pkgs=()
IFS=: read -r -a list < "$aar_list" || true
for aar in "${list[@]}"; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d="$work/aar/$name"; mkdir -p "$d"
  unzip -q -o "$aar" 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era syntax that aapt 1 rejects, rewritten to what aapt 1 reads (same meaning):
    #  <id name="x"/>                  -> <item type="id" name="x"/>    (AGP 7+ writes <id>)
    #  <attr name="android:x" format=> -> <attr name="android:x"/>      (framework attr, format not allowed)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    #  "@id/x" (forward reference) in layouts etc. -> "@+id/x" (aapt 1 wants ids declared before use)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -E -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
done
# EXTRA_PACKAGES: more packages (':'-separated) whose R the code uses though no AAR here provides it
IFS=: read -r -a more <<< "${EXTRA_PACKAGES:-}" || true
extra=$(printf '%s\n' "${pkgs[@]}" "${more[@]}" | grep . | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$ANDROID_JAR" "${res_args[@]}" "${asset_args[@]}" \
  -J "$r_out" --custom-package "$app_pkg" ${extra:+--extra-packages "$extra"} \
  -F "$apk"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for $app_pkg + $(echo "$extra" | tr ':' '\n' | grep -c .) library packages -> $apk"
