/*
 * Converts NotificationStatus to and from its int code. fromCode returns the constant whose code
 * equals the argument, so 1 gives PROCESSED, and throws IllegalArgumentException for any other
 * value such as 3 or -1.
 */
package app.model2;

public class NotificationStatusMapper {
    public static int toCode(NotificationStatus enumObject){
        return enumObject.getCode();
    }

    public static NotificationStatus fromCode(int code){
        if(code == NotificationStatus.NEW.getCode()){
            return NotificationStatus.NEW;
        }else if(code == NotificationStatus.PROCESSED.getCode()){
            return NotificationStatus.PROCESSED;
        }else if(code == NotificationStatus.OUTDATED.getCode()){
            return NotificationStatus.OUTDATED;
        }else{
            throw new IllegalArgumentException("Could not recognize notification status");
        }
    }
}
