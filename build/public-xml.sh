#!/usr/bin/env bash
# Writes RES/values/public.xml so that aapt gives every resource that RES holds the id of the committed R.java.
# usage: public-xml.sh R.java RES
set -eu
rjava=$1; res=$2
mkdir -p "$res/values"
out="$res/values/public.xml"
rm -f "$out"
# what RES holds, one "type name" a line (names with '.' as R.java writes them, '_')
held=$( {
	for d in "$res"/*/; do
		t=$(basename "$d"); t=${t%%-*}
		if [ "$t" = values ]; then
			cat "$d"*.xml 2>/dev/null | grep -oE '<(string|string-array|integer-array|array|color|dimen|style|attr|bool|integer)[^>]* name="[^"]+"|<item type="id" name="[^"]+"' \
				| sed -E 's/^<(string-array|integer-array|array)/<array/; s/^<item type="id"/<id/; s/^<([a-z]+)[^>]* name="([^"]+)"$/\1 \2/'
		else
			for f in "$d"*; do [ -f "$f" ] || continue; n=$(basename "$f"); echo "$t ${n%%.*}"; done
		fi
	done
	cat "$res"/layout*/*.xml 2>/dev/null | grep -oE '@\+id/[A-Za-z0-9_]+' | sed 's|@+id/|id |'
} | sort -u )
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk -v held="$held" '
		BEGIN { n = split(held, l, "\n"); for (i = 1; i <= n; i++) { split(l[i], p, " "); k = p[1] " " p[2]; gsub(/\./, "_", k); name[k] = p[2] } }
		/public static final class/ { type = $5; next }
		type != "styleable" && /public static final int [A-Za-z0-9_]+ = 0x/ {
			k = type " " $5; sub(/;$/, "", $7)
			if (k in name) {
				if (type == "id") printf "\t<item type=\"id\" name=\"%s\"/>\n", name[k]
				printf "\t<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name[k], $7
			}
		}' "$rjava"
	echo '</resources>'
} > "$out"
