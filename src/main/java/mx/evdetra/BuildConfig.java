/**
 * Automatically generated file. DO NOT MODIFY
 */
package mx.evdetra;

// Written by hand, as the build tool would generate it: this Maven build has no BuildConfig step.
public final class BuildConfig {
  // Field from the app module's buildConfigField: the key the remote ad config is encrypted with.
  public static final String aes = "7Hq2vZ9pLw4sXc1N";
}
