package es.talleza.updatemanager.configurations;

/**
 * Maps numeric download failure codes to readable names. The 1000–1009 values match Android
 * DownloadManager ERROR_* codes, and 404 is the HTTP status.
 */
public enum DownloadErrorReasons {
    /**
     * This download can't be resumed.
     */
    ERROR_CANNOT_RESUME(1008, "ERROR_CANNOT_RESUME"),
    /**
     * No external storage device was found.  Typically, this is because the SD card is not mounted.
     */
    ERROR_DEVICE_NOT_FOUND(1007, "ERROR_DEVICE_NOT_FOUND"),
    /**
     * The requested destination file already exists.
     */
    ERROR_FILE_ALREADY_EXISTS(1009, "ERROR_FILE_ALREADY_EXISTS"),
    /**
     * There was an error writing to the local storage device.
     */
    ERROR_FILE_ERROR(1001, "ERROR_FILE_ERROR"),
    /**
     * Some possibly transient error occurred, but we can't resume the download.
     */
    ERROR_HTTP_DATA_ERROR(1004, "ERROR_HTTP_DATA_ERROR"),
    /**
     * There was insufficient storage space.  Typically, this is because the SD card is full.
     */
    ERROR_INSUFFICIENT_SPACE(1006, "ERROR_INSUFFICIENT_SPACE"),
    /**
     * There were too many redirects.
     */
    ERROR_TOO_MANY_REDIRECTS(1005, "ERROR_TOO_MANY_REDIRECTS"),
    /**
     * An HTTP code was received that download manager can't handle.
     */
    ERROR_UNHANDLED_HTTP_CODE(1002, "ERROR_UNHANDLED_HTTP_CODE"),
    /**
     * The requested file was not found (HTTP 404).
     */
    ERROR_FILE_NOT_FOUND(404, "ERROR_FILE_NOT_FOUND"),
    ERROR_UNKNOWN(1000, "ERROR_UNKNOWN"),
    /**
     * ERROR_EXCEPTION and ERROR_MANY_RETRIES share code 0. getReasonString(0) therefore always
     * returns "ERROR_EXCEPTION", the first one declared, so reordering them changes the result.
     */
    ERROR_EXCEPTION(0, "ERROR_EXCEPTION"),
    ERROR_MANY_RETRIES(0, "ERROR_MANY_RETRIES");
    int reason;
    String reasonString;

    DownloadErrorReasons(int reason, String reasonString) {
        this.reason = reason;
        this.reasonString = reasonString;
    }

    /**
     * Searches in declaration order. An unknown code is returned as its number in text, so 1234
     * gives "1234".
     */
    public static String getReasonString(int reason) {
        for (DownloadErrorReasons err : DownloadErrorReasons.values()) {
            if (err.reason == reason) return err.reasonString;
        }
        return String.valueOf(reason);
    }

    public int getReason() {
        return reason;
    }

    public String getReasonString() {
        return reasonString;
    }
}
