package com.jalbetro.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's package parser for archives (PackageManager.getPackageArchiveInfo): Robolectric reads an APK's
 * manifest but cannot read its JAR signature (StrictJarFile's native side is missing), so the signers are read
 * here with java.util.jar, which checks every entry against them. An entry signed by none, or an unsigned
 * archive, gives no signatures. Registered for every run in robolectric.properties.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageArchives extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) info.signatures = signers(archiveFilePath);
        return info;
    }

    private static Signature[] signers(String path) {
        Certificate[] signers = null;
        try (JarFile jar = new JarFile(path, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(entry)) {      // reading to the end checks the entry's digest
                    while (in.read(buffer) != -1) { }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs == null || (signers != null && !java.util.Arrays.equals(certs, signers))) return null;
                signers = certs;
            }
            if (signers == null) return null;
            Signature[] out = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) out[i] = new Signature(signers[i].getEncoded());
            return out;
        } catch (IOException | SecurityException | java.security.cert.CertificateEncodingException e) {
            return null;
        }
    }
}
