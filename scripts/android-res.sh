#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (package aapt, API 29 framework from android-framework-res).
# Usage: android-res.sh <src/main dir> <out dir> <dir holding one unpacked AAR per subdirectory>
# Writes, under <out dir>:
#   resources.ap_                      resources.arsc + compiled res/ + AndroidManifest.xml
#   generated-sources/r/**/R.java      R for the app package and for every library package
#   generated-test-resources/com/android/tools/test_config.properties   for Robolectric
set -euo pipefail
shopt -s nullglob
MAIN=$(cd "$1" && pwd)
mkdir -p "$2"; OUT=$(cd "$2" && pwd)
AARS=$(cd "$3" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$MAIN/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

rm -rf "$OUT/lib-res" "$OUT/generated-sources/r"
mkdir -p "$OUT/lib-res" "$OUT/generated-sources/r" "$OUT/generated-test-resources/com/android/tools"

# 1. Copy each library's res/ (configurations for API 30+ left out: aapt 10 knows none of
#    their android: attributes, e.g. android:lStar, @android:color/system_*).
#    Every library with a non-empty R.txt gets an R class of its own package.
RES_ARGS=() PKGS=()
for d in "$AARS"/*/; do
  n=$(basename "$d")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/res" ] || continue
  mkdir -p "$OUT/lib-res/$n"
  for t in "$d"/res/*; do
    case "$(basename "$t")" in *-v3[0-9]|*-v[4-9][0-9]) continue ;; esac
    cp -r "$t" "$OUT/lib-res/$n/"
  done
  RES_ARGS+=(-S "$OUT/lib-res/$n")
done

# 2. Rewrite what aapt2 accepts and aapt 10 does not.
#    The file list comes on standard input (not argv), so one pass sees every file's macros.
find "$OUT/lib-res" -name '*.xml' -print0 | perl -0 -e '
  chomp(@ARGV = <STDIN>);
  my (%macro, %src);
  for my $f (@ARGV) {
    local $/; open(my $h, "<", $f) or die "$f: $!"; $src{$f} = <$h>; close $h;
    $macro{$1} = $2 while $src{$f} =~ m{<macro name="([^"]+)">(.*?)</macro>}gs;
  }
  for my $f (@ARGV) {
    local $_ = $src{$f};
    s{\s*<macro name="[^"]+">.*?</macro>}{}gs;                            # aapt2 macros: inline them
    s{\@macro/(\w+)}{$macro{$1} // die "unknown macro $1 in $f\n"}ge;
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;             # <id> tag
    s{<attr\b([^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>"}ge; # re-declared android: attrs
    s{<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g; # fraction dimens
    s{\s*<attr name="android:lStar"\s*/>}{}g;                               # API 31 attribute
    s{\s+android:lStar="[^"]*"}{}g;
    s{"\@id/}{"\@+id/}g if $f =~ m{/layout[^/]*/};                         # forward @id references in layouts
    if ($_ ne $src{$f}) { open(my $h, ">", $f) or die; print $h $_; close $h; }
  }'

# 3. Pin the ids the code's tables hold (scripts/gen-public.py), with anchors for the other types.
#    A dry run lists every resource that exists, with its type.
rm -rf "$OUT/public-res" "$OUT/dry"; mkdir -p "$OUT/dry/r"
aapt package -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -S "$MAIN/res" "${RES_ARGS[@]}" -J "$OUT/dry/r"
python3 "$(dirname "$0")/gen-public.py" "$MAIN/java" "$OUT/dry/r/${APP_PKG//.//}/R.java" "$OUT/public-res/values" \
  "$MAIN/res" "$OUT/lib-res"

# 4. One aapt run over the app and all libraries (the app first: it wins any clash).
#    The code's own R packages get R too: those it imports (import x.y.R;) and those whose files
#    use R unqualified, without an import (the same package's R).
PKGS+=($(cd "$MAIN/java" && { grep -rhoE '^import [a-z0-9_.]+\.R;' --include=*.java . | sed 's/^import \(.*\)\.R;/\1/'
  grep -rlE '(^|[^.[:alnum:]_])R\.[a-z]+\.' --include=*.java . | xargs -r grep -L '^import .*\.R;' \
    | xargs -r sed -n 's/^package \([a-z0-9_.]*\);.*/\1/p'; } | sort -u | grep -vx "$APP_PKG"))
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$MAIN/res" -S "$OUT/public-res" "${RES_ARGS[@]}" \
  $( [ -d "$MAIN/assets" ] && echo -A "$MAIN/assets" ) \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

# 5. androidx.core reads R.styleable.ColorStateListItem_android_lStar, dropped with android:lStar
#    in step 2: alias it to the library's own app:lStar index, which the color files still set.
find "$OUT/generated-sources/r" -name R.java -print0 | xargs -0 perl -pi -e \
  's{^(\s*public static final int ColorStateListItem_lStar\s*=\s*(\d+);)}{$1\n        public static final int ColorStateListItem_android_lStar = $2;}'

# 6. Robolectric (binary resources mode) finds these through the class path.
cat > "$OUT/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
