/*
 * Checked exception that carries a regular expression and an underlying exception.
 */
package pelmedor.lang;

public class RegexException extends Exception {

    private String regex;
    private Exception e;

    public RegexException(String regex, Exception e) {
        this.regex = regex;
        this.e = e;
    }
}
