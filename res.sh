#!/bin/sh
# Run by Maven (generate-sources) after the AARs were copied to target/aar: unpacks them, puts their
# classes into target/classes, and compiles src/main/res + their res with Debian's aapt into
# target/resources.ap_ (read by Robolectric) and R.java for the app and every AAR package.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
S= P=
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf $d && unzip -qo $f -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d target/classes; fi
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +  # aapt v1 has no <id/>
    S="$S -S $d/res"
    P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J target/generated-sources/r -F target/resources.ap_
