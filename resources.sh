#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that it copied to target/aars, puts their
# classes in target/classes, makes R with Debian's aapt and writes the file through which
# Robolectric finds the manifest and the packaged resources.
set -e
t=target
rm -rf $t/aar $t/r
mkdir -p $t/aar $t/r $t/classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
    [ ! -d $d/res ] || res+=(-S $d/res)
    [ ! -s $d/R.txt ] || packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${packages[*]}") \
    -J $t/r -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
cat > $t/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.bluebrain.mehndidesigns
END
