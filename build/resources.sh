#!/usr/bin/env bash
# Packages src/main/res, src/main/assets and the manifest into <target>/resources.ap_ with aapt.
# Every resource keeps the id that R.java gives it: public.xml is written from R.java for the resources present.
set -euo pipefail
target=$1; framework=$2
res=src/main/res; out=$target/res
rm -rf "$out"; mkdir -p "$out/values"; cp -r "$res"/. "$out"/

# "type name id" for each int of R.java
awk '/public static final class/ { type = $5 }
     /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ && type != "styleable" {
       sub(/;/, ""); print type, $5, $7 }' src/main/java/com/evleria/xuexiao/R.java > "$target/r-ids.txt"

# "type name" of each resource present
{
  for dir in "$res"/*/; do
    type=$(basename "$dir"); type=${type%%-*}
    [ "$type" = values ] && continue
    for f in "$dir"*; do [ -e "$f" ] || continue; n=$(basename "$f"); echo "$type ${n%%.*}"; done
  done
  cat "$res"/values*/*.xml 2>/dev/null | grep -o '<[a-z-]*\( type="[a-z]*"\)\? name="[^"]*"' | sed -E \
    -e 's/<item type="([a-z]+)" name="([^"]*)"/\1 \2/' \
    -e 's/<(string|color|dimen|style|attr|integer|bool) name="([^"]*)"/\1 \2/' \
    -e 's/<(string-array|integer-array|array) name="([^"]*)"/array \2/' \
    -e '/^</d'
} | sort -u > "$target/present.txt"

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { ids[$1 " " $2] = $3; next }
       { key = $1 " " $2; gsub(/\./, "_", key)
         if (key in ids) printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $1, $2, ids[key] }' \
    "$target/r-ids.txt" "$target/present.txt"
  echo '</resources>'
} > "$out/values/public.xml"

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S "$out" "${assets[@]}" -I "$framework" -F "$target/resources.ap_"
