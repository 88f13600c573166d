/*
 * Compilation error tied to a token position, which comes either straight from the caller or from
 * the offending Function's token index, with an optional underlying cause.
 */
package pelmedor.lang;

public class ParameterException extends CompilationException {

    public ParameterException(Function badParam, String message) {
        super(badParam.getTokenIndex(), message);
    }

    public ParameterException(Function badParam, String message, Exception cause) {
        super(badParam.getTokenIndex(), message, cause);
    }

    public ParameterException(int tokenIndex, String message) {
        super(tokenIndex, message);
    }

    public ParameterException(int tokenIndex, String message, Exception cause) {
        super(tokenIndex, message, cause);
    }
}
