package android.psam;

/**
 * The result of a PSAM card command, as PSAMManager's methods return it.
 */
public class PSAMResult {
}
