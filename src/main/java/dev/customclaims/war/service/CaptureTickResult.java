/*
 * Capture progress together with its rate per second and the headcount of each side.
 */
package dev.customclaims.war.service;

public record CaptureTickResult(double progress, double deltaPerSecond, int attackersPresent,
        int defendersPresent) {
}
