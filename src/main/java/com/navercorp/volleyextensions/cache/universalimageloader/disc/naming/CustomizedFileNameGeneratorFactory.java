/*
 * Builds FileNameGenerator objects by wrapping a fallback delegate in PrefixFileNameGenerator. The
 * no-argument factory method uses Universal Image Loader's default generator from
 * DefaultConfigurationFactory as that delegate, and the overload uses the caller's delegate
 * instead.
 */
package com.navercorp.volleyextensions.cache.universalimageloader.disc.naming;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

public class CustomizedFileNameGeneratorFactory {
    static FileNameGenerator createDefaultDelegate() {
        return DefaultConfigurationFactory.createFileNameGenerator();
    }

    public static FileNameGenerator createFileNameGenerator() {
        FileNameGenerator fallbackDelegate = createDefaultDelegate();
        return new PrefixFileNameGenerator(fallbackDelegate);
    }

    public static FileNameGenerator createFileNameGenerator(FileNameGenerator fallbackDelegate) {
        return new PrefixFileNameGenerator(fallbackDelegate);
    }
}
