/*
 * Two transaction kinds, each with a label equal to its constant name and an int code: 1 for
 * Normal and 2 for Reverse. No constant has code 0.
 */
package app.model2;

public enum TransactionType {
    Normal("Normal", 1),
    Reverse("Reverse", 2),
    ;
    public String label;
    public int code;
    TransactionType(String label, int code) {
        this.label = label;
        this.code = code;
    }
    public int getCode() { return code;}

    public static TransactionType[] allValues(){
        return new TransactionType[]{
                Normal,
                Reverse
        };
    }

    @Override
    public String toString() {
        return label;
    }
}
