#!/usr/bin/env bash
# jetify-aars.sh AAR_LIST JETIFIER_CP_FILE OUT_DIR NEW_LIST
# The registry's builds of refresh-layout-kernel, album and durban were compiled against the old
# support library: convert each to AndroidX (jetifier, with its fallback for types it doesn't know)
# into OUT_DIR, and write NEW_LIST: AAR_LIST with those AARs replaced by their converted copies.
set -euo pipefail
list=$1; cpfile=$2; out=$3; new=$4
mkdir -p "$out"
IFS=: read -r -a aars < "$list" || true
args=(); result=()
for aar in "${aars[@]}"; do
  case "$(basename "$aar")" in
    refresh-layout-kernel-*|album-*|durban-*)
      dst="$out/$(basename "$aar")"
      [ -s "$dst" ] && [ "$dst" -nt "$aar" ] || args+=("$aar" "$dst")
      result+=("$dst") ;;
    *) result+=("$aar") ;;
  esac
done
if [ ${#args[@]} -gt 0 ]; then
  java -cp "$(cat "$cpfile")" "$(dirname "$0")/Jetify.java" "${args[@]}"
fi
(IFS=:; echo "${result[*]}") > "$new"
echo "jetify-aars: $(( ${#args[@]} / 2 )) converted -> $out"
