#!/bin/sh
# generate-sources step: mirrors src/main/java less excluded-sources.txt into target/src-main,
# unpacks the AARs (classes into target/classes, res and manifest into target/aar-res), mends the
# libraries' res for Debian's aapt and links R and the .ap_ that Robolectric reads.
# Each part redoes its work only when its inputs changed.
set -e
t=target
mkdir -p $t/classes $t/aar-res $t/gen
# 1. sources (and no class left from an earlier build: all that the build compiles is newer than the AARs' stamp)
[ -f $t/aar.stamp ] && find $t/classes -name '*.class' -newer $t/aar.stamp -delete
rm -rf $t/src-main && mkdir -p $t/src-main
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > $t/all-sources.txt
grep -v '^\s*#' excluded-sources.txt | sed '/^\s*$/d' | sort -u > $t/excluded.txt
comm -23 $t/all-sources.txt $t/excluded.txt | while read f; do
  mkdir -p "$t/src-main/$(dirname "$f")"; ln "src/main/java/$f" "$t/src-main/$f"
done
# 2. AARs
if [ ! -f $t/aar.stamp ] || [ -n "$(find $t/aar-files -newer $t/aar.stamp -name '*.aar' | head -1)" ]; then
  rm -rf $t/aar-res && mkdir -p $t/aar-res
  for a in $t/aar-files/*.aar; do
    n=$(basename $a .aar); d=$t/aar-res/$n; mkdir -p $d
    (cd $d && unzip -qo ../../../$a 'res/*' AndroidManifest.xml classes.jar 'libs/*.jar' 2>/dev/null || true)
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f "$j" ] && (cd $t/classes && unzip -qo ../aar-res/$n/${j#$d/} 'META-INF/*.kotlin_module' '*.class' 2>/dev/null || true)
    done
  done
  python3 tools/mendres.py $t/aar-res
  touch $t/aar.stamp; rm -f $t/res.stamp
fi
# 3. resources
if [ ! -f $t/res.stamp ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $t/res.stamp | head -1)" ]; then
  pk=""; sargs=""
  for d in $t/aar-res/*/; do
    if [ -d $d/res ]; then
      sargs="$sargs -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); pk="$pk:$p"
    fi
  done
  rm -rf $t/gen && mkdir -p $t/gen
  resdir=""; [ -d src/main/res ] && resdir="-S src/main/res"
  [ -d src/main/assets ] && resdir="$resdir -A src/main/assets"
  aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $resdir $sargs \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_ \
    --extra-packages "droom.daro$pk"
  python3 tools/raliases.py $t/aar-res/removed-attrs.txt $t/gen
  touch $t/res.stamp
fi
