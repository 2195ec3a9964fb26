/*
 * Holds sign-in settings as an immutable value: four flags, three strings and two Long numbers,
 * with equality and hashing over all nine. The constructor stores fixed false and null values, so
 * every instance, DEFAULT_OPTIONS included, has the same state and any two instances compare
 * equal.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions.Optional {
   public static final SignInOptions DEFAULT_OPTIONS;
   private final boolean firstFlag;
   private final boolean secondFlag;
   private final String firstText;
   private final boolean thirdFlag;
   private final boolean fourthFlag;
   private final String secondText;
   private final String thirdText;
   private final Long firstNumber;
   private final Long secondNumber;


   static {
      new SignInOptions.Builder();
      // The shared default instance, which SignInClientBuilder uses when it is given null options.
      DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null);
   }

   // Every option is set to its default; the arguments are not used.
   private SignInOptions(boolean firstFlag, boolean secondFlag, String firstText, boolean thirdFlag, String secondText, String thirdText, boolean fourthFlag, Long firstNumber, Long secondNumber) {
      this.firstFlag = false;
      this.secondFlag = false;
      this.firstText = null;
      this.thirdFlag = false;
      this.fourthFlag = false;
      this.secondText = null;
      this.thirdText = null;
      this.firstNumber = null;
      this.secondNumber = null;
   }

   /**
    * Returns null for every instance, since the constructor never stores a number; unboxing the
    * result to long would throw NullPointerException.
    */
   public final Long getFirstNumber() {
      return this.firstNumber;
   }

   public final String getSecondText() {
      return this.secondText;
   }

   public final String getThirdText() {
      return this.thirdText;
   }

   public final Long getSecondNumber() {
      return this.secondNumber;
   }

   public final String getFirstText() {
      return this.firstText;
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof SignInOptions)) {
         return false;
      } else {
         SignInOptions options = (SignInOptions)other;
         // Compares all nine fields, using Objects.equal for the strings and Longs so that two
         // nulls count as equal; a field added to the class must be added here and to hashCode
         // together.
         return this.firstFlag == options.firstFlag && this.secondFlag == options.secondFlag && Objects.equal(this.firstText, options.firstText) && this.thirdFlag == options.thirdFlag && this.fourthFlag == options.fourthFlag && Objects.equal(this.secondText, options.secondText) && Objects.equal(this.thirdText, options.thirdText) && Objects.equal(this.firstNumber, options.firstNumber) && Objects.equal(this.secondNumber, options.secondNumber);
      }
   }

   public final boolean isThirdFlag() {
      return this.thirdFlag;
   }

   public final boolean isSecondFlag() {
      return this.secondFlag;
   }

   public final boolean isFirstFlag() {
      return this.firstFlag;
   }

   @Override
   public final int hashCode() {
      // Hashes the same nine fields that equals compares, so equal options always give equal
      // hashes.
      return Objects.hashCode(this.firstFlag, this.secondFlag, this.firstText, this.thirdFlag, this.fourthFlag, this.secondText, this.thirdText, this.firstNumber, this.secondNumber);
   }

   public final boolean isFourthFlag() {
      return this.fourthFlag;
   }

   public static final class Builder {}
}
