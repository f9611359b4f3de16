/*
 * Stand-in for Adyen's client-side encryption library: the card data could not be encrypted.
 */
package adyen.com.adyencse.encrypter.exception;

public class EncrypterException extends Exception {
    public EncrypterException(String message, Throwable cause) {
        super(message, cause);
    }
}
