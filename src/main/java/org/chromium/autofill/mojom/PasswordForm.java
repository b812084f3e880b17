/*
 * Maps a password form record to and from the mojo wire format. decode reads a 192-byte version-0
 * struct from a Decoder at fixed byte offsets, checks each enum-typed int against its nested
 * constant class, and hands each pointer field to the decoder of its nested type. encode writes
 * the same fields at the same offsets, so the offsets in the two methods must stay identical. The
 * deserialize overloads wrap a ByteBuffer or Message in a Decoder and funnel into decode.
 */
package org.chromium.autofill.mojom;

import org.chromium.mojo_base.mojom.String16;
import org.chromium.mojo_base.mojom.Time;
import org.chromium.url.internal.mojom.Origin;
import org.chromium.url.mojom.Url;

public final class PasswordForm extends org.chromium.mojo.bindings.Struct {

    private static final int STRUCT_SIZE = 192;
    /**
     * Lists the only header decode accepts, a 192-byte body at version 0;
     * readAndValidateDataHeader checks incoming data against it, and encode reuses the same entry
     * through DEFAULT_STRUCT_INFO.
     */
    private static final org.chromium.mojo.bindings.DataHeader[] VERSION_ARRAY = new org.chromium.mojo.bindings.DataHeader[]{new org.chromium.mojo.bindings.DataHeader(192, 0)};
    private static final org.chromium.mojo.bindings.DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    /**
     * Holds one of the Scheme constants; decode rejects anything outside 0 to 4, but assigning
     * this field is unchecked, so encode writes whatever int is present.
     */
    public int scheme;
    public boolean usernameMarkedBySite;
    public boolean formHasAutofilledValue;
    public boolean newPasswordMarkedBySite;
    public boolean preferred;
    public boolean blacklistedByUser;
    public boolean skipZeroClick;
    public boolean wasParsedUsingAutofillPredictions;
    public boolean isPublicSuffixMatch;
    public boolean isAffiliationBasedMatch;
    public boolean onlyForFallback;
    public String signonRealm;
    public Url originWithPath;
    public Url action;
    public String affiliatedWebRealm;
    public String16 submitElement;
    public String16 usernameElement;
    public String16 usernameValue;
    public ValueElementPair[] allPossibleUsernames;
    public ValueElementPair[] allPossiblePasswords;
    public String16 passwordElement;
    public String16 passwordValue;
    public String16 newPasswordElement;
    public String16 newPasswordValue;
    public String16 confirmationPasswordElement;
    public Time dateCreated;
    public Time dateSynced;
    public int type;
    public int timesUsed;
    public FormData formData;
    /**
     * Holds a GenerationUploadStatus constant; the allowed set is 0, 1, 2 and 10, so 3 through 9
     * fail decoding.
     */
    public int generationUploadStatus;
    public int submissionEvent;
    public String16 displayName;
    public Url iconUrl;
    public Origin federationOrigin;

    /**
     * Builds an empty struct tagged with the version read from the header; the size passed to the
     * superclass is the literal 192, matching the single accepted header.
     */
    private PasswordForm(int version) {
        super(192, version);
    }

    /**
     * Creates a version-0 instance for callers that fill in the fields and then encode it.
     */
    public PasswordForm() {
        this((0));
    }

    /**
     * Returns null only when given no decoder; otherwise it reads every field in offset order, and
     * a failed header or enum check throws, so no partial result is returned.
     */
    public static PasswordForm decode(org.chromium.mojo.bindings.Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Raises the nesting depth before nested structs are read; the finally block lowers it
        // again, so the count stays balanced even when a read or a validation throws.
        decoder.increaseStackDepth();
        PasswordForm result;
        int version;
        try {
            // Fails unless the header matches VERSION_ARRAY; the version it carries is stored on
            // the new instance.
            version = decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            result = new PasswordForm(version);
            // Fields start at offset 8, right after the 8-byte struct header, so scheme fills
            // bytes 8 to 11.
            result.scheme = decoder.readInt(8);
            Scheme.validate(result.scheme);
            // Ten booleans are packed as bits: byte 12 holds bits 0 to 7 for the first eight, and
            // byte 13 holds bits 0 and 1 for the last two, matching encode bit for bit.
            result.usernameMarkedBySite = decoder.readBoolean(12, 0);
            result.formHasAutofilledValue = decoder.readBoolean(12, 1);
            result.newPasswordMarkedBySite = decoder.readBoolean(12, 2);
            result.preferred = decoder.readBoolean(12, 3);
            result.blacklistedByUser = decoder.readBoolean(12, 4);
            result.skipZeroClick = decoder.readBoolean(12, 5);
            result.wasParsedUsingAutofillPredictions = decoder.readBoolean(12, 6);
            result.isPublicSuffixMatch = decoder.readBoolean(12, 7);
            result.isAffiliationBasedMatch = decoder.readBoolean(13, 0);
            result.onlyForFallback = decoder.readBoolean(13, 1);
            // From offset 16 on, each reference field sits in its own 8-byte pointer slot, and the
            // false argument marks that slot as not nullable.
            result.signonRealm = decoder.readString(16, false);
            result.originWithPath = Url.decode(decoder.readPointer(24, false));
            result.action = Url.decode(decoder.readPointer(32, false));
            result.affiliatedWebRealm = decoder.readString(40, false);
            result.submitElement = String16.decode(decoder.readPointer(48, false));
            result.usernameElement = String16.decode(decoder.readPointer(56, false));
            result.usernameValue = String16.decode(decoder.readPointer(64, false));
            {
                org.chromium.mojo.bindings.Decoder arrayDecoder = decoder.readPointer(72, false);
                // Reads the array header with -1, so no fixed element count is required; the loop
                // then runs for however many elements the header declares, including zero.
                org.chromium.mojo.bindings.DataHeader header = arrayDecoder.readDataHeaderForPointerArray(-1);
                result.allPossibleUsernames = new ValueElementPair[header.elementsOrVersion];
                for (int i = 0; i < header.elementsOrVersion; ++i) {
                    // Each element pointer follows the array's 8-byte header in its own 8-byte
                    // slot, so element 0 is at 8 and element 2 is at 24.
                    org.chromium.mojo.bindings.Decoder elementDecoder = arrayDecoder.readPointer(8 + 8 * i, false);
                    result.allPossibleUsernames[i] = ValueElementPair.decode(elementDecoder);
                }
            }
            {
                org.chromium.mojo.bindings.Decoder arrayDecoder = decoder.readPointer(80, false);
                org.chromium.mojo.bindings.DataHeader header = arrayDecoder.readDataHeaderForPointerArray(-1);
                result.allPossiblePasswords = new ValueElementPair[header.elementsOrVersion];
                for (int i = 0; i < header.elementsOrVersion; ++i) {
                    org.chromium.mojo.bindings.Decoder elementDecoder = arrayDecoder.readPointer(8 + 8 * i, false);
                    result.allPossiblePasswords[i] = ValueElementPair.decode(elementDecoder);
                }
            }
            result.passwordElement = String16.decode(decoder.readPointer(88, false));
            result.passwordValue = String16.decode(decoder.readPointer(96, false));
            result.newPasswordElement = String16.decode(decoder.readPointer(104, false));
            result.newPasswordValue = String16.decode(decoder.readPointer(112, false));
            result.confirmationPasswordElement = String16.decode(decoder.readPointer(120, false));
            result.dateCreated = Time.decode(decoder.readPointer(128, false));
            result.dateSynced = Time.decode(decoder.readPointer(136, false));
            // type and timesUsed share the 8-byte slot at 144 as two 4-byte ints; only type is
            // validated, against the Type constants 0 to 2.
            result.type = decoder.readInt(144);
            Type.validate(result.type);
            result.timesUsed = decoder.readInt(148);
            result.formData = FormData.decode(decoder.readPointer(152, false));
            // generationUploadStatus and submissionEvent share the 8-byte slot at 160; the second
            // is checked by the SubmissionIndicatorEvent class.
            result.generationUploadStatus = decoder.readInt(160);
            GenerationUploadStatus.validate(result.generationUploadStatus);
            result.submissionEvent = decoder.readInt(164);
            org.chromium.autofill.mojom.SubmissionIndicatorEvent.validate(result.submissionEvent);
            result.displayName = String16.decode(decoder.readPointer(168, false));
            result.iconUrl = Url.decode(decoder.readPointer(176, false));
            // The last pointer, at 184, ends at byte 192, which is the full struct size.
            result.federationOrigin = Origin.decode(decoder.readPointer(184, false));
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    public static PasswordForm deserialize(java.nio.ByteBuffer data) {
        // Wraps the raw bytes in a Message with an empty handle list before decoding.
        return deserialize(new org.chromium.mojo.bindings.Message(data, new java.util.ArrayList<org.chromium.mojo.system.Handle>()));
    }

    public static PasswordForm deserialize(org.chromium.mojo.bindings.Message message) {
        return decode(new org.chromium.mojo.bindings.Decoder(message));
    }

    @Override
    protected final void encode(org.chromium.mojo.bindings.Encoder encoder) {
        // Gets an encoder positioned at the 192-byte body described by DEFAULT_STRUCT_INFO; every
        // offset below is relative to that body and mirrors decode.
        org.chromium.mojo.bindings.Encoder dataEncoder = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        dataEncoder.encode(scheme, 8);
        dataEncoder.encode(usernameMarkedBySite, 12, 0);
        dataEncoder.encode(formHasAutofilledValue, 12, 1);
        dataEncoder.encode(newPasswordMarkedBySite, 12, 2);
        dataEncoder.encode(preferred, 12, 3);
        dataEncoder.encode(blacklistedByUser, 12, 4);
        dataEncoder.encode(skipZeroClick, 12, 5);
        dataEncoder.encode(wasParsedUsingAutofillPredictions, 12, 6);
        dataEncoder.encode(isPublicSuffixMatch, 12, 7);
        dataEncoder.encode(isAffiliationBasedMatch, 13, 0);
        dataEncoder.encode(onlyForFallback, 13, 1);
        dataEncoder.encode(signonRealm, 16, false);
        dataEncoder.encode(originWithPath, 24, false);
        dataEncoder.encode(action, 32, false);
        dataEncoder.encode(affiliatedWebRealm, 40, false);
        dataEncoder.encode(submitElement, 48, false);
        dataEncoder.encode(usernameElement, 56, false);
        dataEncoder.encode(usernameValue, 64, false);
        // A null array is written as a null pointer, because there is no length to size a pointer
        // array with.
        if (allPossibleUsernames == null) {
            dataEncoder.encodeNullPointer(72, false);
        } else {
            // Allocates a pointer array of the Java array's length at slot 72, then writes each
            // element into slot 8 + 8 * i, the same layout decode reads.
            org.chromium.mojo.bindings.Encoder arrayEncoder = dataEncoder.encodePointerArray(allPossibleUsernames.length, 72, -1);
            for (int i = 0; i < allPossibleUsernames.length; ++i) {
                arrayEncoder.encode(allPossibleUsernames[i], 8 + 8 * i, false);
            }
        }
        if (allPossiblePasswords == null) {
            dataEncoder.encodeNullPointer(80, false);
        } else {
            org.chromium.mojo.bindings.Encoder arrayEncoder = dataEncoder.encodePointerArray(allPossiblePasswords.length, 80, -1);
            for (int i = 0; i < allPossiblePasswords.length; ++i) {
                arrayEncoder.encode(allPossiblePasswords[i], 8 + 8 * i, false);
            }
        }
        dataEncoder.encode(passwordElement, 88, false);
        dataEncoder.encode(passwordValue, 96, false);
        dataEncoder.encode(newPasswordElement, 104, false);
        dataEncoder.encode(newPasswordValue, 112, false);
        dataEncoder.encode(confirmationPasswordElement, 120, false);
        dataEncoder.encode(dateCreated, 128, false);
        dataEncoder.encode(dateSynced, 136, false);
        dataEncoder.encode(type, 144);
        dataEncoder.encode(timesUsed, 148);
        dataEncoder.encode(formData, 152, false);
        dataEncoder.encode(generationUploadStatus, 160);
        dataEncoder.encode(submissionEvent, 164);
        dataEncoder.encode(displayName, 168, false);
        dataEncoder.encode(iconUrl, 176, false);
        dataEncoder.encode(federationOrigin, 184, false);
    }

    /**
     * Allowed values for generationUploadStatus; the set has a gap, so 10 is valid while 3 to 9
     * are not.
     */
    public static final class GenerationUploadStatus {

        public static final int NO_SIGNAL_SENT = 0;
        public static final int POSITIVE_SIGNAL_SENT = 1;
        public static final int NEGATIVE_SIGNAL_SENT = 2;
        public static final int UNKNOWN_STATUS = 10;
        private static final boolean IS_EXTENSIBLE = false;

        private GenerationUploadStatus() {
        }

        public static boolean isKnownValue(int value) {
            switch(value) {
                case 0:
                case 1:
                case 2:
                case 10:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Throws DeserializationException for any value isKnownValue rejects; IS_EXTENSIBLE is
         * false, so the first test never lets an unknown value through.
         */
        public static void validate(int value) {
            if (IS_EXTENSIBLE || isKnownValue(value)) {
                return;
            }
            throw new org.chromium.mojo.bindings.DeserializationException("Invalid enum value.");
        }
    }

    /**
     * Allowed values for the type field; validate accepts only 0, 1 and 2.
     */
    public static final class Type {

        public static final int MANUAL = 0;
        public static final int GENERATED = 1;
        public static final int API = 2;
        private static final boolean IS_EXTENSIBLE = false;

        private Type() {
        }

        public static boolean isKnownValue(int value) {
            switch(value) {
                case 0:
                case 1:
                case 2:
                    return true;
                default:
                    return false;
            }
        }

        public static void validate(int value) {
            if (IS_EXTENSIBLE || isKnownValue(value)) {
                return;
            }
            throw new org.chromium.mojo.bindings.DeserializationException("Invalid enum value.");
        }
    }

    /**
     * Allowed values for the scheme field; validate accepts 0 through 4, so 5 or -1 throws.
     */
    public static final class Scheme {

        public static final int HTML = 0;
        public static final int BASIC = 1;
        public static final int DIGEST = 2;
        public static final int OTHER = 3;
        public static final int USERNAME_ONLY = 4;
        private static final boolean IS_EXTENSIBLE = false;

        private Scheme() {
        }

        public static boolean isKnownValue(int value) {
            switch(value) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    return true;
                default:
                    return false;
            }
        }

        public static void validate(int value) {
            if (IS_EXTENSIBLE || isKnownValue(value)) {
                return;
            }
            throw new org.chromium.mojo.bindings.DeserializationException("Invalid enum value.");
        }
    }
}
