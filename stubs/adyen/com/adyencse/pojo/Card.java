/*
 * Stand-in for Adyen's client-side encryption library card: serialize(publicKey) encrypts the
 * card's fields (as JSON) with the RSA key "exponent|modulus" (hex) and answers the cipher text
 * in Base64 with the library's prefix. Nothing of the card leaves in clear text.
 */
package adyen.com.adyencse.pojo;

import adyen.com.adyencse.encrypter.exception.EncrypterException;

import android.util.Base64;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

public class Card {
    private String number;
    private String cvc;
    private String cardHolderName;
    private String expiryMonth;
    private String expiryYear;
    private Date generationTime;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setGenerationTime(Date generationTime) {
        this.generationTime = generationTime;
    }

    public String serialize(String publicKey) throws EncrypterException {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject json = new JSONObject();
            json.put("number", number == null ? null : number.replace(" ", ""));
            json.put("cvc", cvc);
            json.put("holderName", cardHolderName);
            json.put("expiryMonth", expiryMonth);
            json.put("expiryYear", expiryYear);
            json.put("generationtime", format.format(generationTime != null ? generationTime : new Date()));
            String[] parts = publicKey.split("\\|");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(parts[1], 16), new BigInteger(parts[0], 16)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // This stub RSA-encrypts the whole card JSON as one PKCS#1 block, so JSON longer than
            // the key's modulus length minus 11 bytes fails with EncrypterException. Adyen's
            // library instead encrypts the JSON with a random AES key and sends that key
            // RSA-encrypted beside it.
            byte[] sealed = cipher.doFinal(json.toString().getBytes("UTF-8"));
            return "adyenan0_1_1$" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new EncrypterException("card not encrypted", e);
        }
    }
}
