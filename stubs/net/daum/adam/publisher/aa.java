// Stand-in for an Adam SDK listener (obfuscated name as the app calls it; not served here).
package net.daum.adam.publisher;

public interface aa {
    void a();
}
