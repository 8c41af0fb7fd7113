/*
 * Converts TransactionType to and from its label and int code; unmatched input throws
 * IllegalArgumentException.
 */
package app.model2;

public class TransactionTypeMapper {
    /**
     * Compares the lower-cased input with each label, so 'REVERSE' and 'reverse' both give
     * Reverse. A null name throws NullPointerException at toLowerCase.
     */
    public static TransactionType fromName(String name){
        if (name.toLowerCase().equals(TransactionType.Normal.toString().toLowerCase())){
            return TransactionType.Normal;
        }else if (name.toLowerCase().equals(TransactionType.Reverse.toString().toLowerCase())){
            return TransactionType.Reverse;
        }else {
            throw new IllegalArgumentException("Could not recognize Transaction Type");
        }
    }

    public static int toCode(TransactionType transactionType){
        return transactionType.getCode();
    }

    /**
     * 1 gives Normal and 2 gives Reverse; anything else, including 0, throws.
     */
    public static TransactionType fromCode(int code){
        if(code == TransactionType.Normal.getCode()){
            return TransactionType.Normal;
        }else if(code == TransactionType.Reverse.getCode()){
            return TransactionType.Reverse;
        }else{
            throw new IllegalArgumentException("Could not recognize Transaction Type");
        }
    }
}
