#!/bin/sh
# Run by Maven: AARs in target/aar -> target/classes, R classes and target/resources.ap_ (aapt v1).
set -e
cd target
S= P=
for f in aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# aapt v1 knows <item type="id" name=".."/> but not the short <id name=".."/> of newer AARs
sed -i 's#<id name=#<item type="id" name=#g' aar/*/res/values*/*.xml
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${P#:} -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')
