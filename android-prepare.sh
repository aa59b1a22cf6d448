#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, compiles the app's and
# the libraries' resources with Debian's aapt into target/resources.ap_, writes each library's R class
# with the app's ids, and tells Robolectric where the manifest and resources are.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/aapt
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt $t/aapt-symbols
res=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$t/classes
  case $aar in $t/test-aars/*) out=$t/test-classes ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $out
  done
done
aapt package -f -m --auto-add-overlay --max-res-version 29 --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/aapt --output-text-symbols $t/aapt-symbols -F $t/resources.ap_
for d in $t/aar-x/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  mkdir -p $t/generated-sources/aapt/${pkg//.//}
  # Each symbol of the library's R.txt gets the app's value; one the app lacks gets 0.
  awk -v pkg="$pkg" '
    NR == FNR { v[$2 " " $3] = substr($0, length($1 $2 $3) + 4); next }
    { k = $2 " " $3; val = (k in v) ? v[k] : ($1 == "int[]" ? "{}" : "0")
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (c in body) print "  public static final class " c " {\n" body[c] "  }"
          print "}" }' $t/aapt-symbols/R.txt "$d/R.txt" > $t/generated-sources/aapt/${pkg//.//}/R.java
done
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.galnonia.bestlifequotes
PROPS
