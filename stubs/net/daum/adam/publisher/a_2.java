// Stand-in for the Adam SDK's targeting info (obfuscated name as the app calls it; not served here).
package net.daum.adam.publisher;

public class a_2 {
    String gender;
    String birthYear;

    /** Gender, "M" or "F". */
    public void a(String gender) {
        this.gender = gender;
    }

    /** Birth year as "yyyy----". */
    public void b(String birthYear) {
        this.birthYear = birthYear;
    }
}
