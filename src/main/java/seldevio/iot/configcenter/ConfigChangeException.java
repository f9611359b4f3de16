/*
 * Checked exception that carries only a text message and adds no fields or behaviour of its own.
 */
package seldevio.iot.configcenter;

public class ConfigChangeException extends Exception {

    private static final long serialVersionUID = -3630835378386113701L;
    
    public ConfigChangeException(String message) {
        super(message);
    }

}
