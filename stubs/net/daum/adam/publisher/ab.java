// Stand-in for the Adam SDK's will-load listener (obfuscated name; not served here): no method.
package net.daum.adam.publisher;

public interface ab {
}
