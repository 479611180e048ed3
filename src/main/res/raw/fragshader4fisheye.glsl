precision mediump float;
uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform sampler2D u_Texture2;
uniform sampler2D u_Texture3;
uniform float modetype;
uniform float yaw0;
uniform float yaw1;
uniform float yaw2;
uniform float yaw3;
uniform float value0;
uniform float value1;
uniform float value2;
uniform float value3;
varying vec2 v_TexCoordinate0;
varying vec2 v_TexCoordinate1;
varying vec2 v_TexCoordinate2;
varying vec2 v_TexCoordinate3;
varying vec3 v_Position;

// The lens whose yaw (degrees) is nearest to this point's longitude.
float closeness(float yaw) {
    float lng = degrees(atan(v_Position.z, v_Position.x)) + value0;
    float d = abs(mod(lng - yaw + 540.0, 360.0) - 180.0);
    return 180.0 - d;
}

void main() {
    float c0 = closeness(yaw0);
    float c1 = closeness(yaw1);
    float c2 = closeness(yaw2);
    float c3 = closeness(yaw3);
    float best = max(max(c0, c1), max(c2, c3));
    if (best == c0) {
        gl_FragColor = texture2D(u_Texture0, v_TexCoordinate0);
    } else if (best == c1) {
        gl_FragColor = texture2D(u_Texture1, v_TexCoordinate1);
    } else if (best == c2) {
        gl_FragColor = texture2D(u_Texture2, v_TexCoordinate2);
    } else {
        gl_FragColor = texture2D(u_Texture3, v_TexCoordinate3);
    }
}
